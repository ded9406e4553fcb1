/*
 * Raises every emission value that BlockLightEngine.getEmission returns to the dynamic light the
 * manager holds for the same packed block position. Real light sources keep their level when it is
 * higher.
 */
package org.solrovex.gd656lightcore.gd656lightcore.mixin.client;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.lighting.BlockLightEngine;

import org.solrovex.gd656lightcore.gd656lightcore.client.light.ClientBulletDynamicLightManager;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Lets the block light engine see the dynamic light: a block emits the larger of its own light and the dynamic one.
 */
@Mixin(BlockLightEngine.class)
public abstract class BlockLightEngineLightMixin {

    /**
     * The injection runs at RETURN so the engine's own value is already computed. require = 0
     * means a missing target method does not fail the mixin; the hook then never runs.
     */
    @Inject(
            method = "getEmission(JLnet/minecraft/world/level/block/state/BlockState;)I",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void gd656lightcore$onGetEmission(long pos, BlockState state, CallbackInfoReturnable<Integer> cir) {
        int dynamicLight = ClientBulletDynamicLightManager.getInstance().getDynamicLight(pos);
        // Only a strictly higher dynamic value replaces the result. For example, own 14 with
        // dynamic 8 keeps 14, and own 0 with dynamic 8 returns 8.
        if (dynamicLight > cir.getReturnValueI()) {
            cir.setReturnValue(dynamicLight);
        }
    }
}
