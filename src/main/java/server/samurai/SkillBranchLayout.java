/*
 * Computes whole-number x/y positions for a Samurai branch's skills inside the shared tree JSON
 * and writes them into the skill objects. For the class tree it finds the existing branches as
 * connected groups that each contain one root skill, and checks that their roots form a regular
 * ring. It then inserts the new branch after an anchor branch and widens the ring until every node
 * keeps the minimum spacing, rotating the existing branches into their new slots. For the weapon
 * tree it reads the row grid from existing positions and searches grid offsets nearest an anchor
 * skill until the scaled template fits. Positions are written only once a full fit is found;
 * otherwise IllegalArgumentException is thrown.
 */
package server.samurai;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Deterministic non-overlapping placement for Samurai branches in the shared tree. */
final class SkillBranchLayout {
    private static final double CIRCLE = Math.PI * 2;

    private SkillBranchLayout() {
    }

    /**
     * Expects skills and connections to hold only the existing tree, and layout to supply
     * class_after, class_spacing and class_layouts.
     */
    static void addClassBranch(JsonObject skills, JsonObject connections, JsonObject branchSkills, JsonObject layout) {
        Map<String, Point> original = readPositions(skills);
        List<Branch> branches = branches(skills, connections);
        List<Point> roots = branches.stream().map(branch -> original.get(branch.root)).toList();
        if (roots.size() < 3) {
            throw new IllegalArgumentException("expected at least three class branches");
        }
        // The center is the mean of the root positions and the radius is their mean distance from
        // it. Roots at (100,0), (-50,87) and (-50,-87) give a center near (0,0) and a radius near
        // 100.
        Point center = new Point(
            roots.stream().mapToDouble(Point::x).average().orElseThrow(),
            roots.stream().mapToDouble(Point::y).average().orElseThrow()
        );
        double radius = roots.stream().mapToDouble(point -> point.minus(center).length()).average().orElseThrow();
        List<Branch> ordered = new ArrayList<>(branches);
        // Sorts the branches by the atan2 angle of their roots, from -π up to π.
        ordered.sort(Comparator.comparingDouble(branch -> original.get(branch.root).minus(center).angle()));
        checkRing(ordered, original, center, radius);

        String anchorDefinition = layout.get("class_after").getAsString();
        int anchor = 0;
        // anchor is the index just after the first branch whose root definition matches
        // class_after, so 0 can only mean that nothing matched.
        for (int i = 0; i < ordered.size(); i++) {
            if (body(skills, ordered.get(i).root).get("definition").getAsString().equals(anchorDefinition)) {
                anchor = i + 1;
                break;
            }
        }
        if (anchor == 0) {
            throw new IllegalArgumentException("class anchor not found: " + anchorDefinition);
        }

        Map<String, Point> classOffsets = classOffsets(layout, radius, branchSkills.keySet());
        // Every branch node is removed from the occupied set, so only skills outside any rooted
        // branch stay fixed and are checked for collisions.
        Map<String, Point> newPositions = new LinkedHashMap<>(original);
        for (Branch branch : ordered) {
            for (String node : branch.nodes) newPositions.remove(node);
        }
        Branch classBranch = new Branch(null, List.copyOf(branchSkills.keySet()));
        // Slot 0 keeps the angle of the first sorted branch, which fixes how the whole ring is
        // turned.
        double anchorAngle = original.get(ordered.get(0).root).minus(center).angle();
        // Inserting shifts the later branches. With three branches and anchor 2 the order becomes
        // [b0, b1, new, b2], and the slots sit 90° apart.
        ordered.add(anchor, classBranch);
        double spacing = spacing(layout, "class_spacing");

        // Each attempt pushes the ring out by 8 units, for at most 81 attempts and a radius of up
        // to the original radius plus 640.
        for (int ring = 0; ring <= 80; ring++) {
            List<Point> occupied = new ArrayList<>(newPositions.values());
            Map<String, Point> candidate = new LinkedHashMap<>();
            boolean valid = true;
            for (int slot = 0; slot < ordered.size(); slot++) {
                Branch branch = ordered.get(slot);
                double angle = anchorAngle + slot * CIRCLE / ordered.size();
                Point translation = center.plus(new Point(radius + ring * 8, 0).rotate(angle));
                List<Point> placed = new ArrayList<>();
                Point root = original.get(branch.root);
                // Existing branches turn by the gap between their slot angle and their root's
                // current angle, which keeps their shape relative to the center. The new branch's
                // template offsets are turned by the slot angle itself.
                double rotation = branch == classBranch ? angle : angle - root.minus(center).angle();
                for (String node : branch.nodes) {
                    Point local = (branch == classBranch ? classOffsets.get(node) : original.get(node).minus(root)).rotate(rotation);
                    Point position = translation.plus(local).rounded();
                    // A node is checked against fixed skills and against branches already placed
                    // in this attempt, but not against earlier nodes of its own branch, because
                    // placed joins occupied only after the whole branch is placed.
                    if (!clear(position, occupied, spacing)) {
                        valid = false;
                        break;
                    }
                    placed.add(position);
                    candidate.put(node, position);
                }
                if (!valid) break;
                occupied.addAll(placed);
            }
            if (valid) {
                // New ids are written into branchSkills and moved existing skills into skills;
                // nothing is written until an attempt fits completely.
                candidate.forEach((id, position) -> setPosition(body(branchSkills.has(id) ? branchSkills : skills, id), position));
                return;
            }
        }
        throw new IllegalArgumentException("no room on the class ring");
    }

    static void addWeaponBranch(JsonObject skills, JsonObject branchSkills, JsonObject layout) {
        Map<String, Point> occupied = readPositions(skills);
        String anchorDefinition = layout.get("weapon_near").getAsString();
        // The anchor is the first skill, in skills' key order, whose definition equals
        // weapon_near.
        Point anchor = skills.entrySet().stream()
            .filter(entry -> entry.getValue().getAsJsonObject().get("definition").getAsString().equals(anchorDefinition))
            .map(entry -> occupied.get(entry.getKey()))
            .findFirst()
            .orElseThrow(() -> new IllegalArgumentException("weapon anchor not found: " + anchorDefinition));
        // rowHeight is the smallest gap of at least 8 between distinct y values; smaller gaps are
        // ignored. The y values 0, 2, 40 and 80 give gaps of 2, 38 and 40, so rowHeight is 38.
        List<Double> rows = occupied.values().stream().map(Point::y).distinct().sorted().toList();
        double rowHeight = Double.POSITIVE_INFINITY;
        for (int i = 1; i < rows.size(); i++) {
            double step = rows.get(i) - rows.get(i - 1);
            if (step >= 8) rowHeight = Math.min(rowHeight, step);
        }
        if (!Double.isFinite(rowHeight)) throw new IllegalArgumentException("unable to read the weapon grid");
        // Column spacing for the staggered grid; a rowHeight of 32 gives about 18.48.
        double horizontal = rowHeight / Math.sqrt(3);
        Map<String, Point> template = readOffsets(layout.getAsJsonObject("weapon_offsets"), branchSkills.keySet());
        // Template offsets are measured from the tree_katana entry, so that skill lands exactly at
        // anchor plus translation.
        Point rootTemplate = template.get("samurai_rpg:tree_katana");
        double spacing = spacing(layout, "weapon_spacing");
        // Offsets are scaled by rowHeight/32. With a rowHeight of 48, an offset of (10,32) becomes
        // (15,48).
        double scale = rowHeight / 32.0;

        List<Point> candidates = new ArrayList<>();
        // Keeps only cells where row plus column is even, which matches the staggered grid; this
        // also holds for negative sums, because -2 % 2 is 0.
        for (int row = -18; row <= 18; row++) {
            for (int column = -24; column <= 24; column++) {
                if ((row + column) % 2 == 0) candidates.add(new Point(column * horizontal, row * rowHeight));
            }
        }
        // Nearest translations are tried first; a stable sort keeps ties in the order they were
        // generated.
        candidates.sort(Comparator.comparingDouble(Point::squaredLength));
        for (Point translation : candidates) {
            Map<String, Point> valid = new LinkedHashMap<>();
            for (var entry : template.entrySet()) {
                Point position = anchor.plus(translation).plus(entry.getValue().minus(rootTemplate).scale(scale)).rounded();
                // Checks only against existing skills. A break leaves valid short, and the size
                // check below rejects that translation.
                if (!clear(position, occupied.values(), spacing)) break;
                valid.put(entry.getKey(), position);
            }
            if (valid.size() == template.size()) {
                valid.forEach((id, position) -> setPosition(body(branchSkills, id), position));
                return;
            }
        }
        throw new IllegalArgumentException("no room on the weapon grid");
    }

    /**
     * Picks the class_layouts entry whose reference_radius is closest to the current ring radius;
     * on a tie the first entry wins.
     */
    private static Map<String, Point> classOffsets(JsonObject layout, double radius, Set<String> order) {
        JsonObject nearest = null;
        double nearestDistance = Double.POSITIVE_INFINITY;
        for (var element : layout.getAsJsonArray("class_layouts")) {
            JsonObject candidate = element.getAsJsonObject();
            double distance = Math.abs(candidate.get("reference_radius").getAsDouble() - radius);
            if (distance < nearestDistance) {
                nearest = candidate.getAsJsonObject("offsets");
                nearestDistance = distance;
            }
        }
        if (nearest == null) throw new IllegalArgumentException("no class layout for the ring");
        return readOffsets(nearest, order);
    }

    /**
     * Walks ids in the given order, so the result follows the branch's skill order. Each id needs
     * an [x, y] array that passes the finite range check.
     */
    private static Map<String, Point> readOffsets(JsonObject offsets, Set<String> order) {
        Map<String, Point> result = new LinkedHashMap<>();
        for (String id : order) {
            JsonArray coordinates = offsets.getAsJsonArray(id);
            result.put(id, finite(coordinates.get(0).getAsDouble(), coordinates.get(1).getAsDouble()));
        }
        return result;
    }

    /**
     * Each root must lie within max(3, 5% of the radius) of the mean radius, and the angle to the
     * next root must be within 20% of 2π/n. With four roots and a radius of 100, distances 95 to
     * 105 and gaps of 72° to 108° pass.
     */
    private static void checkRing(List<Branch> branches, Map<String, Point> positions, Point center, double radius) {
        double gap = CIRCLE / branches.size();
        if (radius < 8 || !Double.isFinite(radius)) throw new IllegalArgumentException("invalid class ring radius");
        for (int i = 0; i < branches.size(); i++) {
            Point relative = positions.get(branches.get(i).root).minus(center);
            Point next = positions.get(branches.get((i + 1) % branches.size()).root).minus(center);
            // Adding a full circle before the modulo keeps the gap in [0, 2π) when the angle
            // wraps, including from the last root back to the first.
            double nextGap = (next.angle() - relative.angle() + CIRCLE) % CIRCLE;
            if (Math.abs(relative.length() - radius) > Math.max(3, radius * 0.05) || Math.abs(nextGap - gap) > gap * 0.20) {
                throw new IllegalArgumentException("class roots do not form a regular ring");
            }
        }
    }

    /**
     * Builds an undirected graph from the normal connections only, ignoring edges that name
     * unknown ids. Breadth-first search collects connected groups. Groups without a root skill are
     * dropped, and a group with two roots throws.
     */
    private static List<Branch> branches(JsonObject skills, JsonObject connections) {
        Map<String, Set<String>> graph = new HashMap<>();
        for (String id : skills.keySet()) graph.put(id, new HashSet<>());
        JsonObject normal = connections.getAsJsonObject("normal");
        if (normal != null) {
            for (var group : normal.entrySet()) {
                for (var edge : group.getValue().getAsJsonArray()) {
                    JsonArray pair = edge.getAsJsonArray();
                    String first = pair.get(0).getAsString();
                    String second = pair.get(1).getAsString();
                    if (graph.containsKey(first) && graph.containsKey(second)) {
                        graph.get(first).add(second);
                        graph.get(second).add(first);
                    }
                }
            }
        }
        Set<String> visited = new HashSet<>();
        List<Branch> result = new ArrayList<>();
        for (String id : skills.keySet()) {
            if (!visited.add(id)) continue;
            Deque<String> queue = new ArrayDeque<>();
            List<String> nodes = new ArrayList<>();
            String root = null;
            queue.add(id);
            while (!queue.isEmpty()) {
                String current = queue.remove();
                nodes.add(current);
                JsonObject body = body(skills, current);
                if (body.has("root") && body.get("root").getAsBoolean()) {
                    if (root != null) throw new IllegalArgumentException("multiple roots in one class branch");
                    root = current;
                }
                for (String next : graph.get(current)) {
                    if (visited.add(next)) queue.add(next);
                }
            }
            if (root != null) result.add(new Branch(root, nodes));
        }
        return result;
    }

    private static Map<String, Point> readPositions(JsonObject skills) {
        Map<String, Point> result = new LinkedHashMap<>();
        for (String id : skills.keySet()) {
            JsonObject body = body(skills, id);
            result.put(id, finite(body.get("x").getAsDouble(), body.get("y").getAsDouble()));
        }
        return result;
    }

    /**
     * Spacing must be a finite value from 8 to 100.
     */
    private static double spacing(JsonObject layout, String name) {
        double value = layout.get(name).getAsDouble();
        if (!Double.isFinite(value) || value < 8 || value > 100) throw new IllegalArgumentException("invalid " + name);
        return value;
    }

    /**
     * Coordinates must be finite and no larger than 50000 in absolute value.
     */
    private static Point finite(double x, double y) {
        if (!Double.isFinite(x) || !Double.isFinite(y) || Math.abs(x) > 50000 || Math.abs(y) > 50000) {
            throw new IllegalArgumentException("invalid skill position");
        }
        return new Point(x, y);
    }

    /**
     * Uses squared distances with a strict less-than, so a point exactly at the spacing distance
     * still counts as clear.
     */
    private static boolean clear(Point candidate, Iterable<Point> occupied, double spacing) {
        for (Point point : occupied) {
            if (candidate.minus(point).squaredLength() < spacing * spacing) return false;
        }
        return true;
    }

    private static JsonObject body(JsonObject skills, String id) {
        return skills.getAsJsonObject(id);
    }

    /**
     * The casts drop fractions, but callers pass rounded points, so the values are already whole
     * numbers.
     */
    private static void setPosition(JsonObject skill, Point position) {
        skill.addProperty("x", (int) position.x);
        skill.addProperty("y", (int) position.y);
    }

    /**
     * root is null for the new class branch, which has no position in the original tree.
     */
    private record Branch(String root, List<String> nodes) {
    }

    private record Point(double x, double y) {
        Point plus(Point other) {
            return new Point(x + other.x, y + other.y);
        }

        Point minus(Point other) {
            return new Point(x - other.x, y - other.y);
        }

        Point scale(double scale) {
            return new Point(x * scale, y * scale);
        }

        Point rounded() {
            return new Point(Math.round(x), Math.round(y));
        }

        double squaredLength() {
            return x * x + y * y;
        }

        double length() {
            return Math.sqrt(squaredLength());
        }

        /**
         * Returns the angle in (-π, π], which the ring sort and the gap checks depend on.
         */
        double angle() {
            return Math.atan2(y, x);
        }

        /**
         * Rotates counterclockwise with y pointing up; (1,0) turned by π/2 becomes (0,1).
         */
        Point rotate(double angle) {
            double sin = Math.sin(angle);
            double cos = Math.cos(angle);
            return new Point(x * cos - y * sin, x * sin + y * cos);
        }
    }
}
