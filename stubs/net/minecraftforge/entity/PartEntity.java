// Stand-in for Forge's PartEntity: one part of a multi-part entity, which answers for its parent.
package net.minecraftforge.entity;

import net.minecraft.world.entity.Entity;

public class PartEntity<T extends Entity> extends Entity {

    private final T parent;

    public PartEntity(T parent) {
        super(parent.m_9236_());
        this.parent = parent;
    }

    public T getParent() {
        return parent;
    }
}
