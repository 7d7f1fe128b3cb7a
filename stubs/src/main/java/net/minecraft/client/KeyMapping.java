// Stand-in for the game's KeyMapping: a named key binding that queues presses (name, code and category unused).
package net.minecraft.client;

public class KeyMapping {
    private int clicks;

    public KeyMapping(String name, int keyCode, String category) {
    }

    public boolean m_90859_() {
        if (clicks == 0) {
            return false;
        }
        clicks--;
        return true;
    }

    // Host: the player presses the key once.
    public void press() {
        clicks++;
    }
}
