// Stand-in for Minecraft 1.20.1's BlockLightEngine: the light a block emits, with the client mixins injected as Mixin would.
package net.minecraft.world.level.lighting;

import net.minecraft.client.main.Main;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class BlockLightEngine {
    public int getEmission(long pos, BlockState state) {
        CallbackInfoReturnable<Integer> cir = new CallbackInfoReturnable<>("getEmission", true, state.getLightEmission());
        Main.inject(this, "getEmission(JLnet/minecraft/world/level/block/state/BlockState;)I", "RETURN", cir, pos, state);
        return cir.getReturnValueI();
    }
}
