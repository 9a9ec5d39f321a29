// A stand-in for NeoForge's Dist, holding only what Cadence and the stand-in host call.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
