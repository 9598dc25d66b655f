package dev.levi.vaportrails;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Vapor Trails client mod. */
public final class VaporTrails {

    public static final String MODID = "vaportrails";
    public static final Logger LOGGER = LoggerFactory.getLogger("Vapor Trails");
}
