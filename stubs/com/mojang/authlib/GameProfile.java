// A stand-in for authlib's GameProfile, holding only what Cadence and the stand-in host call.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID getId, String getName) {
}
