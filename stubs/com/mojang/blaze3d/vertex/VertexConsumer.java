// Stand-in for Blaze3D's VertexConsumer: takes the shapes drawn (a model part's box, a GeckoLib bone) instead of
// their vertices.
package com.mojang.blaze3d.vertex;

import java.util.List;

public interface VertexConsumer {

    /** One shape drawn: what it is, and where, as the drawer describes it (outermost first). */
    void shape(String what, List<String> where);
}
