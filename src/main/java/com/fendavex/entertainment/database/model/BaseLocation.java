package com.fendavex.entertainment.database.model;

import java.io.Serializable;

/**
 * A place where events air; Channel is the one kind.
 */
public class BaseLocation implements Serializable {

    private long id;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
