/*
 * Converts between latitude/longitude and pixel or tile coordinates of a square Web Mercator world
 * whose side is tileSize shifted left by the zoom. setZoom sets the world size and the highest
 * tile index that every conversion reads, so it must run before any conversion. The constructor
 * calls it with zoom 0.
 */
package app.map;

@SuppressWarnings("unused")
public final class MercatorProjection {
    int tileSize;
    int zoom;
    long worldSize;
    long maxTile;
    public MercatorProjection(int aTileSize) {
      tileSize = aTileSize;
      setZoom(0);
    }

    public final double latToPixelY(double lat) {
      double siny = Math.sin(lat * (Math.PI / 180));
      // Mercator y puts the equator at half the world size; for example, with 256-pixel tiles at
      // zoom 1 it gives 256. The result is clamped to 0..worldSize because the poles map to
      // infinity.
      double tmpY = worldSize * (0.5 - Math.log((1 + siny) / (1 - siny)) / (4 * Math.PI));
      if (tmpY < 0) tmpY = 0;
      if (tmpY > worldSize) tmpY = worldSize;
      return tmpY;
    }

    public final long latToTileY(double lat) {
        double pixelY = latToPixelY(lat);
        if (pixelY < 0) pixelY = 0;
        // The clamp to maxTile keeps the southern edge at exactly worldSize from giving index
        // 2^zoom.
        return (long)Math.min(pixelY / tileSize, maxTile);
    }

    public final double lonToPixelX(double lon) {
      return (lon + 180) / 360 * worldSize;
    }

    public final long lonToTileX(double lon) {
        double pixelX = lonToPixelX(lon);
        if (pixelX < 0) pixelX = 0;
        return (long)Math.min(pixelX / tileSize, maxTile);
    }

    public final double pixelXToLon(double px) {
        if (px < 0) px = 0;
        if (px > worldSize) px = worldSize;
        return (px / worldSize - 0.5) * 360;
    }

    public final double pixelYToLat(double px) {
        if (px < 0) px = 0;
        if (px > worldSize) px = worldSize;
        final double y = 0.5 - px / worldSize;
        return 90 - 360 * Math.atan(Math.exp(-y * 2 * Math.PI)) / Math.PI;
    }

    public final void setZoom(int z) {
        zoom = z;
        // For example, tile size 256 at zoom 3 gives a 2048-pixel world and maxTile 7.
        worldSize = tileSize << z;
        maxTile = (1L << z) - 1;
    }

    public final long tileCount() {
      return 1L << zoom;
    }
}
