package obnotia.administration.renderers.imaging;

/**
 * Settings flag read by the imaging classes.
 */
class RenderSettings
{
    static boolean enabled = false;
}
