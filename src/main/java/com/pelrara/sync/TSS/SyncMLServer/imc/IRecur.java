/*
 * Holds a recurrence rule string as a RECUR property and also splits it into parameters. Example:
 * "FREQ=WEEKLY;BYDAY=MO,WE" adds FREQ=WEEKLY, BYDAY=MO and BYDAY=WE.
 */
package com.pelrara.sync.TSS.SyncMLServer.imc;

import java.util.StringTokenizer;

public class IRecur extends Property {

    public IRecur(String ruleStr) {
        super(null, null, "RECUR", null, ruleStr);

        StringTokenizer st = new StringTokenizer(ruleStr, "=,;", true);
        rules:
        while (true) {
            String name = null;
            while (true) {
                if (!st.hasMoreTokens()) {
                    return;
                }
                String tok = st.nextToken();
                // Delimiter tokens are skipped. ';' starts a new rule part with no name, the first
                // other token becomes the name, and each later token becomes a value for it.
                if (!"=".equals(tok) && !",".equals(tok)) {
                    if (";".equals(tok)) {
                        continue rules;
                    }
                    if (name == null) {
                        name = tok;
                        continue;
                    }
                    addParameter(new Parameter(name, tok));
                }
            }
        }
    }
}
