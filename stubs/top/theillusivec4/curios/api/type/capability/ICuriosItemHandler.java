// Stand-in for Curios 5's ICuriosItemHandler: only what this mod calls.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/** An entity's Curios inventory: its slot types by id. */
public interface ICuriosItemHandler {

    Map<String, ICurioStacksHandler> getCurios();
}
