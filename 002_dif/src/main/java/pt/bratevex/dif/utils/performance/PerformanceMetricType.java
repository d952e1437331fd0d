/*
 * Categories of performance metrics, each mapped to a tree-node CSS class for display.
 */
package pt.bratevex.dif.utils.performance;

public enum PerformanceMetricType {

	SQL,
	VIEW,
	STAGE,
	EVENT,
	OTHER;

	public String getIconCSSClass() {
		switch( this ) {
			case SQL:
				return "treeNodeSQL";
			case VIEW:
				return "treeNodeView";
			case STAGE:
				return "treeNodeStage";
			// EVENT and OTHER have no icon class and get null.
			default:
				return null;
		}
	}

}
