// Stand-in for the Meishe SDK's NvsFxDescription: the name of an effect.
package com.meicam.sdk;

public class NvsFxDescription {
    private final String name;

    NvsFxDescription(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
