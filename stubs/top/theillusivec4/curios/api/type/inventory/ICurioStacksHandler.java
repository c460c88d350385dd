// Stand-in for Curios 5's ICurioStacksHandler: only what this mod calls.
package top.theillusivec4.curios.api.type.inventory;

import java.util.List;

/** One slot type of an entity: its stacks and, per slot, whether what is worn there is rendered. */
public interface ICurioStacksHandler {

    IDynamicStackHandler getStacks();

    List<Boolean> getRenders();
}
