// Stand-in for the skills mod's JsonElement: a gson element with the path it was read from.
package net.puffish.skillsmod.api.json;

public interface JsonElement {
    com.google.gson.JsonElement getJson();

    String getPath();
}
