/*
 * Combines OS_CURRENTSTEP rows with OSWorkflow descriptors: SQL gives each current step's workflow
 * name and step id, and the descriptor gives the step and action names. Every public method ends
 * in toActivity, which copies a StepDescriptor and its actions into a WorkflowActivity.
 * Descriptors are looked up by the entry's NAME column, so that value must be a name the Workflow
 * can load.
 */
package com.opensymphony.engineassistant.util;

import com.opensymphony.engineassistant.po.WorkflowActivity;
import com.opensymphony.engineassistant.po.WorkflowEvent;
import com.opensymphony.workflow.Workflow;
import com.opensymphony.workflow.basic.BasicWorkflow;
import com.opensymphony.workflow.loader.ActionDescriptor;
import com.opensymphony.workflow.loader.ResultDescriptor;
import com.opensymphony.workflow.loader.StepDescriptor;
import com.opensymphony.workflow.loader.WorkflowDescriptor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 环节信息的实现：当前环节取自OS_CURRENTSTEP表，环节与动作的名称取自流程定义
 */
public class RunFlowFileInfoJdbcImpl implements RunFlowFileInfo {
	/**
	 * Selects the workflow name, then the step id, which callers read as r[0] and r[1]; callers
	 * append AND or ORDER BY clauses.
	 */
	private static final String CURRENT = "SELECT e.NAME, c.STEP_ID FROM OS_CURRENTSTEP c JOIN OS_WFENTRY e ON e.ID = c.ENTRY_ID WHERE c.ENTRY_ID = ?";

	private Workflow workflow;

	public RunFlowFileInfoJdbcImpl(Workflow workflow) {
		// A null argument is replaced by a BasicWorkflow with a null caller, which this class uses
		// only to fetch descriptors.
		this.workflow = workflow == null ? new BasicWorkflow(null) : workflow;
	}

	public WorkflowActivity findFirstStep(String workflowCode, Map contextMap) {
		// The code is mapped to its workflow type through WF_C_PROCESS; an unknown code gives a
		// null type here.
		WorkflowDescriptor wd = workflow.getWorkflowDescriptor(new WorkflowFileControllImpl().getWorkflowType(workflowCode));
		// The first step is the target of the unconditional result of initial action 1000;
		// conditional results of that action are not considered.
		return toActivity(wd.getStep(wd.getInitialAction(1000).getUnconditionalResult().getStep()));
	}

	public List<WorkflowActivity> getCurrentSteps(Long entryId) {
		// Ordering by the current-step row id gives a stable order; an entry with no current
		// steps, such as a finished one, yields an empty list.
		return toActivities(DBHelper.query(CURRENT + " ORDER BY c.ID", entryId));
	}

	public List<WorkflowActivity> getCurrentSteps(Long entryId, String workerCode) {
		// The entry id binds first, then the worker code three times for MAY_HANDLE; steps the
		// worker may not handle are dropped.
		return toActivities(DBHelper.query(CURRENT + " AND " + RightControlImpl.MAY_HANDLE + " ORDER BY c.ID", entryId, workerCode, workerCode, workerCode));
	}

	public List<WorkflowActivity> getNextSteps(Long entryId, Long actionId) {
		List<WorkflowActivity> steps = new ArrayList<WorkflowActivity>();
		// There is no ORDER BY here, so with several current steps the output order is whatever
		// the database returns.
		for (Object[] r : DBHelper.query(CURRENT, entryId)) {
			WorkflowDescriptor wd = workflow.getWorkflowDescriptor((String) r[0]);
			// The action is looked up only within this current step; a current step that lacks the
			// action contributes nothing.
			ActionDescriptor action = wd.getStep((Integer) r[1]).getAction(actionId.intValue());
			if (action != null) {
				List<ResultDescriptor> results = new ArrayList<ResultDescriptor>(action.getConditionalResults());
				// The unconditional result goes first, so the first element is the default target;
				// every conditional target is listed whether or not its condition holds, and
				// results sharing a target add that step twice.
				results.add(0, action.getUnconditionalResult());
				for (ResultDescriptor result : results) {
					StepDescriptor step = wd.getStep(result.getStep());
					if (step != null) { // 结束流程的动作没有下一环节
						steps.add(toActivity(step));
					}
				}
			}
		}
		return steps;
	}

	public List<WorkflowActivity> getCurrentStepsInfo(Long entryId) {
		// Returns the same result as getCurrentSteps(entryId).
		return getCurrentSteps(entryId);
	}

	private List<WorkflowActivity> toActivities(List<Object[]> rows) {
		List<WorkflowActivity> steps = new ArrayList<WorkflowActivity>();
		for (Object[] r : rows) {
			// The step id is cast to Integer for getStep, so the driver must return STEP_ID as
			// Integer.
			steps.add(toActivity(workflow.getWorkflowDescriptor((String) r[0]).getStep((Integer) r[1])));
		}
		return steps;
	}

	private WorkflowActivity toActivity(StepDescriptor step) {
		WorkflowActivity activity = new WorkflowActivity();
		// Descriptor ids are int and are widened to Long.
		activity.setStepId((long) step.getId());
		activity.setStepName(step.getName());
		List<WorkflowEvent> events = new ArrayList<WorkflowEvent>();
		// getActions is used as a raw list, hence the cast on each element; descriptor order is
		// kept.
		for (Object o : step.getActions()) {
			ActionDescriptor action = (ActionDescriptor) o;
			WorkflowEvent event = new WorkflowEvent();
			event.setActionId((long) action.getId());
			event.setActionName(action.getName());
			events.add(event);
		}
		activity.setActions(events);
		return activity;
	}
}
