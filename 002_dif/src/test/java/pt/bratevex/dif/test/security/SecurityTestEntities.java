/*
 * Annotated entities for the security tests, all in application securityapp. The three services
 * differ in access: ServicePub has no access control, ServiceGroup1 is granted to secGroup1, and
 * ServiceNone to no group. Stage ids name the stage's own access first and then its service's. For
 * example, stagegroup1servicepub is granted to secGroup1 inside the public service, so tests can
 * check how stage and service access combine. The application declares group staff with parent
 * members, which MembersStage relies on.
 */
package pt.bratevex.dif.test.security;

import pt.bratevex.dif.dem.CallbackType;
import pt.bratevex.dif.dem.annotations.Registrable;
import pt.bratevex.dif.dem.annotations.entities.ApplicationDefinition;
import pt.bratevex.dif.dem.annotations.entities.ServiceDefinition;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.security.AccessControl;
import pt.bratevex.dif.dem.annotations.security.Group;
import pt.bratevex.dif.dem.annotations.stage.Callback;

/**
 * A public application with a public service, a service granted to secGroup1 and a service granted to none, and the
 * stages of the authorization kit, named after their own access and their service's; for the dispatch tests, the group
 * staff under members, a stage granted to members, a registrable stage and a stage kept in the navigation history.
 */
public class SecurityTestEntities {

	@ApplicationDefinition(id = "securityapp", name = "Security Application")
	@Group(groupName = "staff", groupParent = "members")
	public static class SecurityApplication {
	}

	@ServiceDefinition(id = "ServicePub", name = "Public Service", application = "securityapp")
	public static class ServicePub {
	}

	@ServiceDefinition(id = "ServiceGroup1", name = "Group 1 Service", application = "securityapp")
	@AccessControl(groups = "secGroup1")
	public static class ServiceGroup1 {
	}

	@ServiceDefinition(id = "ServiceNone", name = "Closed Service", application = "securityapp")
	@AccessControl(none = true)
	public static class ServiceNone {
	}

	@StageDefinition(id = "mockupstage", name = "Mockup", service = "ServicePub")
	public static class MockupStage {
	}

	@StageDefinition(id = "MockupStageForDefaultAccessTest", name = "Mockup Default Access", service = "ServicePub")
	@AccessControl(none = true)
	public static class MockupStageForDefaultAccessTest {
	}

	/**
	 * Closed to every group, inside a service open to all.
	 */
	@StageDefinition(id = "inaccessibleStageID", name = "Inaccessible", service = "ServicePub")
	@AccessControl(none = true)
	public static class InaccessibleStage {
	}

	@StageDefinition(id = "stagepubservicepub", name = "Public in public", service = "ServicePub")
	public static class StagePubServicePub {
	}

	@StageDefinition(id = "stagegroup1servicepub", name = "Group 1 in public", service = "ServicePub")
	@AccessControl(groups = "secGroup1")
	public static class StageGroup1ServicePub {
	}

	@StageDefinition(id = "stagepubservicegroup1", name = "Public in group 1", service = "ServiceGroup1")
	public static class StagePubServiceGroup1 {
	}

	@StageDefinition(id = "stagegroup2servicegroup1", name = "Group 2 in group 1", service = "ServiceGroup1")
	@AccessControl(groups = "secGroup2")
	public static class StageGroup2ServiceGroup1 {
	}

	@StageDefinition(id = "stagenoneservicegroup1", name = "None in group 1", service = "ServiceGroup1")
	@AccessControl(none = true)
	public static class StageNoneServiceGroup1 {
	}

	@StageDefinition(id = "stagegroup1servicenone", name = "Group 1 in none", service = "ServiceNone")
	@AccessControl(groups = "secGroup1")
	public static class StageGroup1ServiceNone {
	}

	@StageDefinition(id = "membersstage", name = "Members", service = "ServicePub")
	@AccessControl(groups = "members")
	public static class MembersStage {
	}

	@StageDefinition(id = "registrablestage", name = "Registrable", service = "ServicePub")
	@Registrable
	public static class RegistrableStage {
	}

	@StageDefinition(id = "callbackstage", name = "Callback", service = "ServicePub")
	@Callback(CallbackType.SAVE_PARAMETERS)
	public static class CallbackStage {
	}
}
