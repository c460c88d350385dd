// Stand-in for GeckoLib 4's GeoBone: a named bone with its parent, children, boxes and its pose (rotation in
// radians, position, pivot, scale).
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

public class GeoBone {

    private final GeoBone parent;
    private final String name;
    /**
     * Only a count of boxes, where GeckoLib's GeoBone holds the list of GeoCube objects it draws.
     */
    private final int cubes;
    private final List<GeoBone> children = new ArrayList<>();
    private float rotX;
    private float rotY;
    private float rotZ;
    private float posX;
    private float posY;
    private float posZ;
    private float pivotX;
    private float pivotY;
    private float pivotZ;
    private float scaleX = 1;
    private float scaleY = 1;
    private float scaleZ = 1;

    public GeoBone(GeoBone parent, String name, int cubes) {
        this.parent = parent;
        this.name = name;
        this.cubes = cubes;
        if (parent != null) {
            // Each bone joins its parent's children here; GeckoLib's GeoBone constructor only
            // records the parent, and its model factory adds each child bone.
            parent.children.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public GeoBone getParent() {
        return parent;
    }

    public List<GeoBone> getChildBones() {
        return children;
    }

    /** How many boxes the bone draws. */
    public int cubes() {
        return cubes;
    }

    public float getRotX() {
        return rotX;
    }

    public float getRotY() {
        return rotY;
    }

    public float getRotZ() {
        return rotZ;
    }

    public void setRotX(float value) {
        rotX = value;
    }

    public void setRotY(float value) {
        rotY = value;
    }

    public void setRotZ(float value) {
        rotZ = value;
    }

    public float getPosX() {
        return posX;
    }

    public float getPosY() {
        return posY;
    }

    public float getPosZ() {
        return posZ;
    }

    public void setPosX(float value) {
        posX = value;
    }

    public void setPosY(float value) {
        posY = value;
    }

    public void setPosZ(float value) {
        posZ = value;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getPivotZ() {
        return pivotZ;
    }

    public void setPivotX(float value) {
        pivotX = value;
    }

    public void setPivotY(float value) {
        pivotY = value;
    }

    public void setPivotZ(float value) {
        pivotZ = value;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getScaleZ() {
        return scaleZ;
    }

    public void setScaleX(float value) {
        scaleX = value;
    }

    public void setScaleY(float value) {
        scaleY = value;
    }

    public void setScaleZ(float value) {
        scaleZ = value;
    }

    /** The bone's own pose: its name, rotation, position, pivot and scale. */
    @Override
    public String toString() {
        return name + " rot " + rotX + "," + rotY + "," + rotZ + " pos " + posX + "," + posY + "," + posZ
                + " pivot " + pivotX + "," + pivotY + "," + pivotZ + " scale " + scaleX + "," + scaleY + "," + scaleZ;
    }
}
