/*
 * Moves a point by its velocity each step and stops it at the target maxX, maxY, reached from
 * either side.
 */
package com.welnotix.android.framework.widget.shape;

public class Shape {
    float posX;
    float posY;
    float maxX;
    float maxY;
    float velX;
    float velY;
    private int callCounter;

    /**
     * With posX 9, velX 2 and maxX 10, the step gives 11, which is held at 10; with velX -2 and
     * maxX 8, 9 becomes 7, which is held at 8.
     */
    void update() {
        callCounter += 8;
        this.posX += this.velX;
        this.posY += this.velY;
        if (this.velX > 0.0f && this.posX > this.maxX) {
            this.posX = this.maxX;
        }
        if (this.velX < 0.0f && this.posX < this.maxX) {
            this.posX = this.maxX;
        }
        if (this.velY > 0.0f && this.posY > this.maxY) {
            this.posY = this.maxY;
        }
        if (this.velY < 0.0f && this.posY < this.maxY) {
            this.posY = this.maxY;
        }
    }
}
