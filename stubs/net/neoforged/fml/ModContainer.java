// A stand-in for FML's ModContainer, holding only what Cadence and the stand-in host call.
package net.neoforged.fml;

public class ModContainer {
    public ModContainer(String modId) {
    }
}
