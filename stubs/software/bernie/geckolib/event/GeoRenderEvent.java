// Stand-in for GeckoLib 4's GeoRenderEvent: only the entity renderers' CompileRenderLayers, posted on Forge's bus
// once when a GeoEntityRenderer is made, for mods to add render layers to it.
package software.bernie.geckolib.event;

import net.minecraftforge.eventbus.api.Event;

import software.bernie.geckolib.renderer.GeoEntityRenderer;
import software.bernie.geckolib.renderer.GeoRenderer;
import software.bernie.geckolib.renderer.layer.GeoRenderLayer;

public interface GeoRenderEvent {

    GeoRenderer<?> getRenderer();

    abstract class Entity extends Event implements GeoRenderEvent {

        private final GeoEntityRenderer<?> renderer;

        protected Entity(GeoEntityRenderer<?> renderer) {
            this.renderer = renderer;
        }

        @Override
        public GeoEntityRenderer<?> getRenderer() {
            return renderer;
        }

        public static class CompileRenderLayers extends Entity {

            public CompileRenderLayers(GeoEntityRenderer<?> renderer) {
                super(renderer);
            }

            @SuppressWarnings({"unchecked", "rawtypes"})
            public void addLayer(GeoRenderLayer renderLayer) {
                ((GeoEntityRenderer) getRenderer()).addRenderLayer(renderLayer);
            }
        }
    }
}
