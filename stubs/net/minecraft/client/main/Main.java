// Stand-in for the Minecraft 1.20.1 client with Forge 47 and TACZ: loads the mod as Forge does, applies its client mixins as
// Mixin would, and plays the game's part for the lines typed on standard input (listed in the README).
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.tacz.guns.api.TimelessAPI;
import com.tacz.guns.api.event.common.GunFireEvent;
import com.tacz.guns.api.item.IGun;
import com.tacz.guns.api.item.gun.FireMode;
import com.tacz.guns.entity.EntityKineticBullet;
import com.tacz.guns.particles.BulletHoleOption;
import com.tacz.guns.resource.index.CommonGunIndex;
import com.tacz.guns.resource.pojo.data.gun.GunData;

import io.netty.buffer.Unpooled;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.MethodVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Reads one line at a time from standard input and acts on it, where Minecraft's own Main parses
 * launch options and opens the game window. The level moves on only for tick lines, not on its own
 * at about twenty ticks a second as in the game.
 */
public class Main {
    // The mod jar's MixinConfigs manifest entry names this file.
    private static final String MIXIN_CONFIG = "gd656lightcore.mixins.json";
    private static final Vec3 SPAWN = new Vec3(0.5, 64.0, 0.5);
    private static final Vec3 LOOK = new Vec3(1.0, 0.0, 0.0);
    private static final double BULLET_BLOCKS_PER_TICK = 5.0;
    // A gun item: TACZ reads the gun id from the stack.
    private static final IGun GUN_ITEM = ItemStack::gunId;
    private static final List<Injector> INJECTORS = new ArrayList<>();

    public final Minecraft minecraft = new Minecraft();
    private final LevelRenderer levelRenderer = new LevelRenderer();
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private final ParticleType<BulletHoleOption> bulletHole = new ParticleType<>();
    private final Consumer<String> out;
    private final CommandSourceStack source;
    private final ServerPlayer serverPlayer;

    private record Injector(Class<?> target, Object merged, Method handler, Inject inject) {
    }

    public static void main(String[] args) throws Exception {
        Main client = new Main(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            client.run(line.strip());
        }
    }

    /** Starts the client in the overworld and loads the mod; a process starts one client. */
    public Main(Consumer<String> out) throws Exception {
        this.out = out;
        this.source = new CommandSourceStack(out);
        minecraft.f_91074_ = new LocalPlayer(SPAWN, LOOK);
        serverPlayer = serverCopy(minecraft.f_91074_);
        enterLevel("minecraft:overworld");
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("tacz", "bullet_hole"), bulletHole);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("explosion"), ParticleTypes.f_123813_);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("explosion_emitter"), ParticleTypes.f_123812_);
        ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("smoke"), new SimpleParticleType());
        for (String path : List.of("blastwave", "fireball", "blank_fireball", "shockwave", "blank_shockwave", "underwaterblastwave", "underwatersparks")) {
            ForgeRegistries.PARTICLE_TYPES.register(new ResourceLocation("explosiveenhancement", path), new SimpleParticleType());
        }
        // The game's connection has Netty running before the first packet is sent.
        Unpooled.buffer().release();
        applyMixins();
        loadMods();
        MinecraftForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    public void run(String line) {
        String[] w = line.split("\\s+");
        try {
            switch (w[0]) {
                case "gun" -> TimelessAPI.putCommonGunIndex(new ResourceLocation(w[1]), new CommonGunIndex(w[2],
                        new GunData(Arrays.stream(w[3].split(",")).map(FireMode::valueOf).toList())));
                case "fire" -> fire(minecraft.f_91074_, serverPlayer, w[1], true);
                case "remote" -> {
                    AbstractClientPlayer other = new AbstractClientPlayer(vec(w, 2), LOOK);
                    minecraft.f_91073_.entities.add(other);
                    fire(other, serverCopy(other), w[1], false);
                }
                case "particle" -> particle(w);
                case "event" -> levelRenderer.levelEvent(Integer.parseInt(w[1]), BlockPos.m_274446_(vec(w, 2)), 0);
                case "global" -> levelRenderer.globalLevelEvent(Integer.parseInt(w[1]), BlockPos.m_274446_(vec(w, 2)), 0);
                case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
                case "wait" -> Thread.sleep(Long.parseLong(w[1]));
                case "light" -> out.accept("light " + minecraft.f_91073_.m_5518_().getLightValue(BlockPos.m_274446_(vec(w, 1))));
                case "dimension" -> enterLevel(w[1]);
                case "" -> { }
                default -> command(line);
            }
        } catch (Exception e) {
            out.accept("error: " + e);
        }
    }

    private void command(String line) {
        if (!line.startsWith("/")) {
            out.accept("error: unknown line: " + line);
        } else if (line.endsWith("?")) {
            out.accept("completions: " + String.join(" ",
                    dispatcher.getCompletionSuggestions(line.substring(1, line.length() - 1), source).join().getList()));
        } else {
            try {
                dispatcher.execute(line.substring(1), source);
            } catch (CommandSyntaxException e) {
                out.accept("(syntax error) " + e.getMessage());
            }
        }
    }

    /** The client-side fire event (for this client's player), the server-side one, and the bullet from the eyes. */
    private void fire(LivingEntity shooter, ServerPlayer onServer, String gunId, boolean local) {
        ResourceLocation id = new ResourceLocation(gunId);
        ItemStack gun = new ItemStack(GUN_ITEM, id);
        if (local) {
            MinecraftForge.EVENT_BUS.post(new GunFireEvent(shooter, gun, LogicalSide.CLIENT));
        }
        MinecraftForge.EVENT_BUS.post(new GunFireEvent(onServer, gun, LogicalSide.SERVER));
        minecraft.f_91073_.entities.add(new EntityKineticBullet(shooter, id, shooter.m_146892_(), shooter.m_20154_().m_82490_(BULLET_BLOCKS_PER_TICK)));
    }

    private void particle(String[] w) {
        ParticleType<?> type = ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation(w[1]));
        ParticleOptions options = type == bulletHole ? new BulletHoleOption(bulletHole, w.length > 5 ? w[5] : null)
                : type instanceof SimpleParticleType simple ? simple : null;
        if (options == null) {
            out.accept("error: unknown particle " + w[1]);
            return;
        }
        Vec3 at = vec(w, 2);
        levelRenderer.addParticle(options, false, at.f_82479_, at.f_82480_, at.f_82481_, 0.0, 0.0, 0.0);
    }

    /** Each tick: entities move, then a frame, then the light engine re-reads the blocks it was asked to check. */
    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
            minecraft.f_91073_.entities.forEach(Entity::tick);
            minecraft.f_91073_.entities.removeIf(entity -> !entity.m_6084_());
            MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START, 1.0F));
            MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END, 1.0F));
            LevelLightEngine engine = minecraft.f_91073_.m_5518_();
            int checked = engine.runLightUpdates();
            out.accept("frame: lit " + engine.blockLight.size() + ", brightest " + engine.blockLight.values().stream().max(Integer::compare).orElse(0)
                    + ", re-checked " + checked);
        }
    }

    private void enterLevel(String dimension) {
        ClientLevel level = new ClientLevel(new ResourceKey<>(new ResourceLocation(dimension)));
        level.entities.add(minecraft.f_91074_);
        minecraft.f_91073_ = level;
    }

    private static ServerPlayer serverCopy(Entity player) {
        ServerPlayer copy = new ServerPlayer(player.m_20318_(1.0F), player.m_20154_());
        copy.setId(player.m_19879_());
        return copy;
    }

    private static Vec3 vec(String[] w, int from) {
        return new Vec3(Double.parseDouble(w[from]), Double.parseDouble(w[from + 1]), Double.parseDouble(w[from + 2]));
    }

    /** Constructs each @Mod class, then registers the client's @Mod.EventBusSubscriber classes on the FORGE bus. */
    private static void loadMods() throws Exception {
        Path root = Path.of(Main.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace(java.io.File.separatorChar, '.');
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false, Main.class.getClassLoader()));
            }
        }
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(Mod.class)) {
                ModLoadingContext.get().setActiveModId(type.getAnnotation(Mod.class).value());
                type.getConstructor().newInstance();
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.FORGE && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
    }

    /** For each mixin of the config: its @Mixin target, an empty subclass standing in for the merge, and its @Inject handlers. */
    private static void applyMixins() throws Exception {
        JsonObject config;
        try (InputStream in = Main.class.getResourceAsStream("/" + MIXIN_CONFIG)) {
            config = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
        for (JsonElement name : config.getAsJsonArray("client")) {
            Class<?> mixin = Class.forName(config.get("package").getAsString() + "." + name.getAsString());
            ClassNode node = new ClassNode();
            try (InputStream in = mixin.getClassLoader().getResourceAsStream(Type.getInternalName(mixin) + ".class")) {
                new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
            }
            AnnotationNode annotation = node.invisibleAnnotations.stream()
                    .filter(a -> a.desc.equals("Lorg/spongepowered/asm/mixin/Mixin;")).findFirst().orElseThrow();
            Type targetType = (Type) ((List<?>) annotation.values.get(annotation.values.indexOf("value") + 1)).get(0);
            Class<?> target = Class.forName(targetType.getClassName());
            Object merged = merge(mixin);
            for (Method handler : mixin.getDeclaredMethods()) {
                if (handler.isAnnotationPresent(Inject.class)) {
                    handler.setAccessible(true);
                    INJECTORS.add(new Injector(target, merged, handler, handler.getAnnotation(Inject.class)));
                }
            }
        }
    }

    private static Object merge(Class<?> mixin) throws ReflectiveOperationException {
        String name = Type.getInternalName(mixin);
        ClassWriter writer = new ClassWriter(0);
        writer.visit(Opcodes.V17, Opcodes.ACC_PUBLIC, name + "$Merged", null, name, null);
        MethodVisitor init = writer.visitMethod(Opcodes.ACC_PUBLIC, "<init>", "()V", null, null);
        init.visitCode();
        init.visitVarInsn(Opcodes.ALOAD, 0);
        init.visitMethodInsn(Opcodes.INVOKESPECIAL, name, "<init>", "()V", false);
        init.visitInsn(Opcodes.RETURN);
        init.visitMaxs(1, 1);
        init.visitEnd();
        writer.visitEnd();
        return MethodHandles.privateLookupIn(mixin, MethodHandles.lookup()).defineClass(writer.toByteArray()).getConstructor().newInstance();
    }

    /** Runs, with the target method's arguments and ci, each handler injected at that point of that method of target's class. */
    public static void inject(Object target, String method, String at, CallbackInfo ci, Object... args) {
        Object[] handlerArgs = Arrays.copyOf(args, args.length + 1);
        handlerArgs[args.length] = ci;
        for (Injector injector : INJECTORS) {
            boolean namesMethod = Arrays.stream(injector.inject.method()).anyMatch(m -> m.equals(method) || m.equals(method.substring(0, method.indexOf('('))));
            boolean atPoint = Arrays.stream(injector.inject.at()).map(At::value).anyMatch(at::equals);
            if (injector.target.isInstance(target) && namesMethod && atPoint) {
                try {
                    injector.handler.invoke(injector.merged, handlerArgs);
                } catch (InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException runtime ? runtime : new RuntimeException(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
