package example.greeting;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;

/**
 * A stage only the users of the "members" group may open (users.xml declares them).
 */
@StageDefinition(id = "members", name = "Members", service = "greetings")
@AccessControl(groups = "members")
@View(target = "/WEB-INF/views/members.jsp")
public class MembersStage {

	@Execute
	public void execute(IDIFContext context) {
		context.addStageResult("user", context.getSession().getUser().getName());
	}
}
