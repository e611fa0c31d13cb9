// Stand-in for the skills mod's JsonElementImpl.
package net.puffish.skillsmod.impl.json;

import net.puffish.skillsmod.api.json.JsonElement;

public record JsonElementImpl(com.google.gson.JsonElement json, String path) implements JsonElement {
    @Override
    public com.google.gson.JsonElement getJson() {
        return json;
    }

    @Override
    public String getPath() {
        return path;
    }
}
