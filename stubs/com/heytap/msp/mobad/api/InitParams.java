/*
 * Stand-in for the OPPO ad SDK (com.heytap.msp.mobad.api), which no registry serves.
 * Only the members this project calls; see README.md.
 */
package com.heytap.msp.mobad.api;

public class InitParams {
    private final boolean debug;

    private InitParams(boolean debug) {
        this.debug = debug;
    }

    public static class Builder {
        private boolean debug;

        public Builder setDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public InitParams build() {
            return new InitParams(debug);
        }
    }
}
