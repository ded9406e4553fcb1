// Stand-in for Mojang's Brigadier LiteralCommandNode: what registering a command root gives back.
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> {
}
