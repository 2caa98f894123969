/**
 The size factor of the drawing and the step by which zoom changes it.
 */
class AmView
{
    static float sizeFactor = 1;
    static float sizeFactorStep;
}
