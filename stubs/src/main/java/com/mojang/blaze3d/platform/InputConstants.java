// Stand-in for blaze3d's InputConstants: the key-code holder; only UNKNOWN is used.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key f_84822_ = new Key(-1);

    private InputConstants() {}

    public static final class Key {
        private final int value;

        public Key(int value) {
            this.value = value;
        }

        public int m_84873_() {
            return value;
        }
    }
}
