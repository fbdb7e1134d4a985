/*
 * Returns, in ascending id order, the ids of entries of one workflow type whose STATE is 1; no
 * match gives an empty array.
 */
package com.opensymphony.engineassistant.util;

import java.util.List;

/**
 * 工作流实例的查询
 */
public class WorkflowTest {

	public Long[] getAvailableWorkflowInstances(String workflowType) {
		List<Object[]> rows = DBHelper.query("SELECT ID FROM OS_WFENTRY WHERE NAME = ? AND STATE = 1 ORDER BY ID", workflowType);
		Long[] ids = new Long[rows.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = (Long) rows.get(i)[0];
		}
		return ids;
	}
}
