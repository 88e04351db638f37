precision mediump float;

varying vec2 vTextureCoord;

// positions along the slider, 0..1 from left to right
uniform float uPosition;
uniform float uBufferingPosition;
uniform float uCursorPosition;
uniform float uCursorWidth;
// the cursor's alpha: high when shown, low when hidden
uniform float uCursorShown;

uniform vec4 uCursorColor;
uniform vec4 uPlayColor;
uniform vec4 uBufferingColor;
uniform vec4 uEmptyColor;

void main() {
    float x = vTextureCoord.x;
    vec4 color = uEmptyColor;
    if (x <= uBufferingPosition) {
        color = uBufferingColor;
    }
    if (x <= uPosition) {
        color = uPlayColor;
    }
    if (abs(x - uCursorPosition) <= uCursorWidth * 0.5) {
        color = mix(color, uCursorColor, uCursorShown);
    }
    gl_FragColor = color;
}
