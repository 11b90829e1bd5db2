/*
 * Describes an account's deletion status: a nested Destroy record with its times, ID and state,
 * plus a cool-days flag and a wait-day count. Plain setters and getters move each value in and out
 * without checks, so every field is null or zero until set.
 */
package com.taltator.norravia.core.model;

public class DeleteAccountEntity {
    private Destroy Destroy;
    /**
     * Boxed Boolean, so it can be null when unset; unboxing it into a boolean in that case throws
     * a NullPointerException.
     */
    private Boolean HasCoolDays;
    /**
     * Primitive int, so it reads 0 when never set and 0 cannot be told apart from an unset value.
     */
    private int UserDestroyWaitDays;

    public com.taltator.norravia.core.model.DeleteAccountEntity.Destroy getDestroy() {
        return Destroy;
    }

    public Boolean getHasCoolDays() {
        return HasCoolDays;
    }

    public int getUserDestroyWaitDays() {
        return UserDestroyWaitDays;
    }

    public void setDestroy(com.taltator.norravia.core.model.DeleteAccountEntity.Destroy destroy) {
        Destroy = destroy;
    }

    public void setHasCoolDays(Boolean hasCoolDays) {
        HasCoolDays = hasCoolDays;
    }

    public void setUserDestroyWaitDays(int userDestroyWaitDays) {
        UserDestroyWaitDays = userDestroyWaitDays;
    }

    /**
     * Static nested class, so a Destroy can be built on its own and attached through setDestroy.
     */
    public static class Destroy {
        /**
         * CreatedAt and DestroyAt are int values; DestroyAtStr is a separate string that nothing
         * here keeps in step with DestroyAt.
         */
        private int CreatedAt;
        private int DestroyAt;
        private String DestroyAtStr;
        private String ID;
        private int State;

        public int getCreatedAt() {
            return CreatedAt;
        }

        public int getDestroyAt() {
            return DestroyAt;
        }

        public String getDestroyAtStr() {
            return DestroyAtStr;
        }

        public String getID() {
            return ID;
        }

        public int getState() {
            return State;
        }

        public void setCreatedAt(int createdAt) {
            CreatedAt = createdAt;
        }

        public void setDestroyAt(int destroyAt) {
            DestroyAt = destroyAt;
        }

        public void setDestroyAtStr(String destroyAtStr) {
            DestroyAtStr = destroyAtStr;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public void setState(int state) {
            State = state;
        }
    }
}
