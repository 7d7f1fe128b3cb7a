// Stand-in for the Curios API's slot context: the slot id and the index within it.
package top.theillusivec4.curios.api;

public record SlotContext(String identifier, int index) {
}
