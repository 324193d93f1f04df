/*
 * Holds a parsed error body. Check hasErrors before get, which throws on a null list or an index
 * out of range.
 */
package com.brirario.my20.network.error;

import java.util.List;

/**
 * Error body of the form {"errors": ["..."]}.
 */
public class ErrorArray {
    private List<String> errors;

    public boolean hasErrors() {
        return errors != null && !errors.isEmpty();
    }

    public String get(int index) {
        return errors.get(index);
    }
}
