// Camera preview vertex shader: full-view quad, scaled by ratios; texture coordinates through the
// orientation and SurfaceTexture transform matrices.
attribute vec2 aPosition;
uniform mat4 uTransformM;
uniform mat4 uOrientationM;
uniform vec2 ratios;
varying vec2 vTextureCoord;
void main() {
    gl_Position = vec4(aPosition * ratios, 0.0, 1.0);
    vTextureCoord = (uTransformM * ((uOrientationM * gl_Position + 1.0) * 0.5)).xy;
}
