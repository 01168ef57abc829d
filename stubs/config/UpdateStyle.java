// Stand-in for the update-dialog library's UI style.
package config;

public class UpdateStyle {
    public String uiType;

    public void setUiType(String uiType) { this.uiType = uiType; }
}
