package pt.bratevex.dif.codegen.templates;

import java.util.Map;

import pt.bratevex.dif.dem.interfaces.IStageInstance;
import pt.bratevex.utils.common.collections.CaseInsensitiveHashMap;

/**
 * A message map that holds a stage's messages together with its custom messages.
 * @see CaseInsensitiveHashMap
 */
public class StageMessageMap extends CaseInsensitiveHashMap<String> {

	private static final long serialVersionUID = 2579656518018033461L;

	/**
	 * Stays false until both initial maps are copied, so those messages are never sent back to the
	 * stage even if the parent putAll calls put.
	 */
	private boolean addCustomMessageToStage = false;

	private IStageInstance stageInstance;

	/**
	 * Create an instance of the message map
	 * @param stageMessages The stage messages to add to this map, may be <tt>null</tt>
	 * @param customMessages The custom messages to add to this map, may be <tt>null</tt>
	 * @param stageInstance The stage instance to where custom messages are added when this map's <tt>put(String, String)</tt> method is called after construction
	 */
	public StageMessageMap(Map<String, String> stageMessages, Map<String, String> customMessages, IStageInstance stageInstance) {

		this.stageInstance = stageInstance;

		if (stageMessages != null) {
			super.putAll(stageMessages);
		}
		if (customMessages != null) {
			// Copied after the stage messages, so a custom message wins when both have the same
			// key.
			super.putAll(customMessages);
		}

		addCustomMessageToStage = true;

	}

	/**
	 * @see CaseInsensitiveHashMap#put(Object, Object)
	 */
	@Override
	public String put(String key, String value) {

		if (addCustomMessageToStage) {
			// After construction every put is also sent to the stage, so stageInstance must not be
			// null then.
			this.stageInstance.addCustomMessage(key, value);
		}

		return super.put(key, value);
	}

	/**
	 * @see CaseInsensitiveHashMap#putAll(Map)
	 */
	@Override
	public void putAll(Map<? extends String, ? extends String> values) {

		// Each entry goes through put so it also reaches the stage instance.
		for (Map.Entry entry : values.entrySet()) {
			put((String) entry.getKey(), (String) entry.getValue());
		}
	}

}
