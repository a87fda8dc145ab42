package dual;

import java.util.ArrayList;
import java.util.List;
import processing.SurfaceOutput;

/** Renders two camera inputs into output surfaces; without GL here it keeps the outputs it is handed. */
public class DualSurfaceProcessor {
    public final List<SurfaceOutput> outputs = new ArrayList<>();

    public void onOutputSurface(SurfaceOutput output) {
        outputs.add(output);
    }
}
