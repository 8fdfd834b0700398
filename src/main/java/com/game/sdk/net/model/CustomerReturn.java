/*
 * data starts as an empty ArrayList and has no setter, so getData returns a list rather than null
 * unless something outside overwrites the field.
 */
package com.game.sdk.net.model;

import java.util.ArrayList;
import java.util.List;

/** Customer-service entries. */
public class CustomerReturn {
    private List<Customer> data = new ArrayList<>();

    public List<Customer> getData() {
        return data;
    }

    public static class Customer {
        private String type;
        private String value;

        public String getType() {
            return type;
        }

        public String getValue() {
            return value;
        }
    }
}
