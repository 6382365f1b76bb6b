/*
 * Lists the plans of a cron task manager, one row per plan. The name column holds the plan
 * description, or its ID when there is none. The value column joins the expression, execution
 * count, last run and priority with "; ". loadRows returns null, so the rows come only from
 * create.
 */
package com.lf.commons.info.panels;

import com.lf.commons.core.CommonsContext;
import com.lf.commons.fileinfo.DataSource;
import com.lf.commons.scheduler.CronPlan;
import com.lf.commons.scheduler.CronTaskManager;

import java.util.Vector;

/**
 * Status tab with the plans of a cron task manager: description, cron expression, executions and
 * last run. It shows the plans it was created with; refreshing keeps them.
 */
public class ThreadTab extends StatusTableTab {

    Class getTitleClass() {
        return ThreadTab.class;
    }

    Object[][] loadRows() {
        return null;
    }

    static Object[][] buildRows(CronTaskManager cronTasks) {
        Vector list = new Vector();
        // A null manager gives no IDs, and so an empty table.
        String[] ids = cronTasks != null ? cronTasks.getPlanIds() : null;
        for (int i = 0; ids != null && i < ids.length; i++) {
            CronPlan plan = cronTasks.getPlan(ids[i]);
            // An ID with no plan behind it gets no row.
            if (plan == null)
                continue;
            // A plan that never ran shows "-" as its last run, for example "expr; Executions 3;
            // Last run -; Prio 5", with the labels in localized form.
            list.addElement(new Object[] { plan.getDescription() != null ? plan.getDescription() : ids[i],
                    plan.getExpression() + "; " + CommonsContext.getTextForClass(ThreadTab.class, "EXECUTIONS") + " " + plan.getExecutionCount() + "; "
                            + CommonsContext.getTextForClass(ThreadTab.class, "LAST_RUN") + " " + (plan.getLastRun() != null ? plan.getLastRun().toString() : "-") + "; "
                            + CommonsContext.getTextForClass(ThreadTab.class, "PRIO") + " " + plan.getPriority() });
        }
        return (Object[][]) list.toArray(new Object[list.size()][]);
    }

    public static DataSource create(CronTaskManager cronTasks) {
        return createDataSource(ThreadTab.class, buildRows(cronTasks));
    }
}
