/*
 * Stores appointments in WF_J_APPOINT and answers which current steps a worker may handle. Under
 * MAY_HANDLE, appointments for a step decide who may handle it, and only a step without
 * appointments falls back to WF_C_STEPROLE. HANDLEABLE joins entries to their current steps under
 * that rule. Both query methods bind the worker code three times, once for each placeholder.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.MyJobMessage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 经办权限的实现
 */
public class RightControlImpl implements RightControl {
	/** 职工可经办实例e的当前环节c：有指定时按指定，否则按环节角色；三个参数均为职工编号 */
	static final String MAY_HANDLE = "(EXISTS (SELECT 1 FROM WF_J_APPOINT a WHERE a.ENTRY_ID = c.ENTRY_ID AND a.STEP_ID = c.STEP_ID"
			+ " AND (a.WORKER_CODE = ? OR a.ROLE_CODE IN (SELECT ROLE_CODE FROM WF_C_WORKERROLE WHERE WORKER_CODE = ?)))"
			+ " OR NOT EXISTS (SELECT 1 FROM WF_J_APPOINT a WHERE a.ENTRY_ID = c.ENTRY_ID AND a.STEP_ID = c.STEP_ID)"
			+ " AND EXISTS (SELECT 1 FROM WF_C_STEPROLE s WHERE s.WORKFLOW_TYPE = e.NAME AND s.STEP_ID = c.STEP_ID"
			+ " AND s.ROLE_CODE IN (SELECT ROLE_CODE FROM WF_C_WORKERROLE WHERE WORKER_CODE = ?)))";

	/**
	 * Starts at FROM so callers can prefix their own SELECT list and append GROUP BY or ORDER BY;
	 * the aliases e and c are the ones MAY_HANDLE uses.
	 */
	private static final String HANDLEABLE = " FROM OS_WFENTRY e JOIN OS_CURRENTSTEP c ON c.ENTRY_ID = e.ID WHERE " + MAY_HANDLE;

	/**
	 * Removes the entry's appointments on all steps, so step roles apply again until new
	 * appointments are made.
	 */
	public void removeAppointGroupsAndUsers(Long entryId) {
		DBHelper.update("DELETE FROM WF_J_APPOINT WHERE ENTRY_ID = ?", entryId);
	}

	public void appointNextGroups(Long entryId, Long stepId, String roles) {
		appoint(entryId, stepId, "ROLE_CODE", roles);
	}

	public void appointNextUsers(Long entryId, Long stepId, String workers) {
		appoint(entryId, stepId, "WORKER_CODE", workers);
	}

	public String getAvailableWorkflow(String workflowTypes, String workerCode) {
		// Types are matched exactly as split on commas, with no trimming.
		List<String> types = Arrays.asList(workflowTypes.split(","));
		StringBuilder ids = new StringBuilder();
		// DISTINCT collapses an entry with several handleable current steps into one id; the type
		// filter runs in Java afterwards, so the query covers every type.
		for (Object[] r : DBHelper.query("SELECT DISTINCT e.ID, e.NAME" + HANDLEABLE + " ORDER BY e.ID", workerCode, workerCode, workerCode)) {
			if (types.contains(r[1])) {
				// Ids are joined with commas in ascending order; for example, matching entries 3
				// and 8 give "3,8", and no match gives an empty string.
				ids.append(ids.length() > 0 ? "," : "").append(r[0]);
			}
		}
		return ids.toString();
	}

	public List<MyJobMessage> getMyJobMessage(String workerCode) {
		List<MyJobMessage> list = new ArrayList<MyJobMessage>();
		// COUNT(DISTINCT e.ID) counts an entry once even when several of its current steps are
		// handleable; a worker with nothing to handle gets an empty list.
		for (Object[] r : DBHelper.query("SELECT e.NAME, COUNT(DISTINCT e.ID)" + HANDLEABLE + " GROUP BY e.NAME ORDER BY e.NAME", workerCode, workerCode, workerCode)) {
			MyJobMessage m = new MyJobMessage();
			m.setWorkflowType((String) r[0]);
			// Going through Number accepts whatever numeric type the driver returns for COUNT.
			m.setCount(((Number) r[1]).longValue());
			list.add(m);
		}
		return list;
	}

	private void appoint(Long entryId, Long stepId, String column, String codes) {
		// Inserts one row per comma-separated code, trimmed. For example, "boss, clerk" inserts
		// ROLE_CODE rows 'boss' and 'clerk'. The column name comes from the two callers and is
		// concatenated into the SQL.
		for (String code : codes.split(",")) {
			DBHelper.update("INSERT INTO WF_J_APPOINT (ENTRY_ID, STEP_ID, " + column + ") VALUES (?, ?, ?)", entryId, stepId, code.trim());
		}
	}
}
