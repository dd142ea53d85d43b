/*
 * Pairs a name with one Integer value, both fixed at construction; getData returns null if null
 * was passed.
 */
package com.renbevo.sclib.object;

public class Ranking {
    private String name;
    private Integer data;

    public Ranking(String name, Integer data) {

        this.name = name;
        this.data = data;
    }

    public String getName() {
        return name;
    }

    public Integer getData() {
        return data;
    }
}
