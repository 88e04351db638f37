/*
 * Holds only constants, and the private constructor stops the class from being instantiated. Each
 * ChannelLogo constant carries its pixel width and height, read back through getWidth and
 * getHeight.
 */
package com.calvezo.app.database.table;

/**
 * Fixed image sizes stored with recording images. Each logo size is a distinct width and height
 * pair, because the stored pair alone tells the sizes apart on reading.
 */
public final class ImageSize {

    private ImageSize() {
    }

    /**
     * The channel logo sizes, as the channel logo fields name them: 58x28, 106x106 and 300x300.
     */
    public enum ChannelLogo {
        /**
         * SMALL is the only size that isn't square.
         */
        SMALL(58, 28),
        NORMAL(106, 106),
        LARGE(300, 300);

        private final int mWidth;
        private final int mHeight;

        ChannelLogo(int width, int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }
    }
}
