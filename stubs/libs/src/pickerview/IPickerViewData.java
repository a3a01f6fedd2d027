/*
 * Stand-in for the outside picker library, written for this project.
 */
package pickerview;

/**
 * An option whose shown text is getPickerViewText(); other options show their toString().
 */
public interface IPickerViewData {
    String getPickerViewText();
}
