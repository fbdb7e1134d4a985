/*
 * Writes and reads WF_J_HISTORYOPERATION rows through DBHelper: one insert per saved record and
 * one query per entry.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.WfJHistoryoperation;

import java.util.ArrayList;
import java.util.List;

/**
 * 审批意见保存与查询的实现，存于WF_J_HISTORYOPERATION表
 */
public class WorkflowHistoryControllImpl implements WorkflowHistoryControll {

	public void saveApproveOpinion(WfJHistoryoperation r) {
		// The seven values bind in the order of the column list; ID is not listed, so the table
		// supplies it.
		DBHelper.update("INSERT INTO WF_J_HISTORYOPERATION (ENTRY_ID, STEP_ID, STEP_NAME, ACTION_ID, ACTION_NAME, CALLER, OPINION) VALUES (?, ?, ?, ?, ?, ?, ?)",
				r.getEntryId(), r.getStepId(), r.getStepName(), r.getActionId(), r.getActionName(), r.getCaller(), r.getOpinion());
	}

	public List<WfJHistoryoperation> getApproveOpinion(Long entryId) {
		List<WfJHistoryoperation> list = new ArrayList<WfJHistoryoperation>();
		// Ordered by ID, so rows come back in ID order; an entry without opinions gives an empty
		// list.
		for (Object[] r : DBHelper.query("SELECT ENTRY_ID, STEP_ID, STEP_NAME, ACTION_ID, ACTION_NAME, CALLER, OPINION FROM WF_J_HISTORYOPERATION WHERE ENTRY_ID = ? ORDER BY ID", entryId)) {
			WfJHistoryoperation h = new WfJHistoryoperation();
			// The Long casts expect BIGINT columns, which getObject returns as Long.
			h.setEntryId((Long) r[0]);
			h.setStepId((Long) r[1]);
			h.setStepName((String) r[2]);
			h.setActionId((Long) r[3]);
			h.setActionName((String) r[4]);
			h.setCaller((String) r[5]);
			h.setOpinion((String) r[6]);
			list.add(h);
		}
		return list;
	}
}
