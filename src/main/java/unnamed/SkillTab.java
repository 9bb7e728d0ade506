/*
 * Draws one tab of a six-skill panel: the panel frame, a four-line description strip and the skill
 * name, with shared text and a grey name when the skill is locked.
 */
package unnamed;

import rpg.Assets;

abstract class SkillTab extends NumberedListPanel
{
    private TextBundle descriptions = null;

    private boolean[] enabledFlags;

    SkillTab( Widget w, byte widgetIndex, byte firstEntry, byte subEntry)
    {
        super( w, (byte)6, (byte)1, (byte)1);

        if (this.descriptions == null) {
            this.descriptions = new TextBundle("/t/jd");
        }

        // Unlock state is read once here, so a later unlock shows only in a newly built tab.
        this.enabledFlags = new boolean[6];

        for (byte i = 0; i < 6; i = (byte)(i + 1))
            this.enabledFlags[i] = Feedback.isUnlocked(i);
    }

    protected final int drawTab( RenderContext ctx, byte tab)
    {
        int result;
        // Tabs 6 to 11 draw the same skills as 0 to 5, with the last panel flag set.
        if (tab >= 6) {
            result = drawPanel( ctx, false, false, true, false, true);
            tab = (byte)(tab - 6);
        } else {
            result = drawPanel( ctx, false, false, true, false, false);
        }
        int y = originY + 174 - 60;

        ctx.setColor(0x362E23);
        ctx.fillRect( originX, y, 160, 60);

        boolean enabled = this.enabledFlags[tab];
        ctx.setColor(16777215);

        // locked tabs show the shared lines starting at 24
        for (int line = 0; line < 4; line++) {
            TextRenderer.drawText( ctx, unnamed.Screen.centerX, y + 4 + line * 14, this.descriptions.get(line + (enabled ? tab << 2 : 24)), 1, 1);
        }

        y -= 14;
        Widget.drawGradientBar( ctx, originX + 23, y, 114, 14, 6684672, 8454144);

        Widget.drawSeparator( ctx, originX + 46, y + 5, 68, 16777215, false);

        if (enabled)
            ctx.setColor(16777215);
        else {
            ctx.setColor(8355711);
        }
        TextRenderer.drawText( ctx, unnamed.Screen.centerX, y, Assets.skillNames.get(tab + 1), 1, 1);

        return result;
    }

    protected final boolean isEnabled(byte tab) {
        return this.enabledFlags[tab];
    }
}
