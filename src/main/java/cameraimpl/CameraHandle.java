package cameraimpl;

/** A camera as the pipeline passes it on; nothing here reads from it. */
public class CameraHandle {
}
