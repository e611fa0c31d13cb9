// Stand-in for the skills mod's Problem: what is wrong with a config.
package net.puffish.skillsmod.api.util;

public record Problem(String message) {
}
