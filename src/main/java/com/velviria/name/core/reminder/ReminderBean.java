package com.velviria.name.core.reminder;

/**
 * The cached reminder: the server's service id and the discount prizes it gave out.
 */
public class ReminderBean {
    private String serviceId;
    private Prize[] prizes;

    public String getServiceId() {
        return serviceId;
    }

    public Prize[] getPrizes() {
        return prizes;
    }

    public static class Prize {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
