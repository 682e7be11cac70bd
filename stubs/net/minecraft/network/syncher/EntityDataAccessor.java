// Stand-in for Minecraft 1.20.1 / Forge 47 / Brigadier (not the real code): only what the mods call.
package net.minecraft.network.syncher;

/** The key of one synched value of an entity class. */
public class EntityDataAccessor<T> {
    private final EntityDataSerializer<T> serializer;
    /**
     * Accessors are equal only as the same object here; in Minecraft, equal ids make equal
     * accessors.
     */
    private final int id;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    /** getId */
    public int m_135015_() {
        return id;
    }

    /** getSerializer */
    public EntityDataSerializer<T> m_135016_() {
        return serializer;
    }
}
