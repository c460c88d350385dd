// Stand-in for Curios 5's ICurioItem: only what this mod calls.
package top.theillusivec4.curios.api.type.capability;

/** Marks an item as wearable in a Curios slot; this mod calls none of its methods. */
public interface ICurioItem {
}
