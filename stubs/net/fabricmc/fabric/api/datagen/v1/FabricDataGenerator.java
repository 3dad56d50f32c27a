// Stand-in for Fabric API's FabricDataGenerator: it has no providers to run.
package net.fabricmc.fabric.api.datagen.v1;

public final class FabricDataGenerator {
}
