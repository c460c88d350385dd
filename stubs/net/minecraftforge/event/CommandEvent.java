// Stand-in for Forge's CommandEvent: posted on the Forge bus before a parsed command runs, registered or not;
// canceling it keeps the command from running.
package net.minecraftforge.event;

import com.mojang.brigadier.ParseResults;

import net.minecraft.commands.CommandSourceStack;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class CommandEvent extends Event {

    private ParseResults<CommandSourceStack> parse;

    public CommandEvent(ParseResults<CommandSourceStack> parse) {
        this.parse = parse;
    }

    /** The parsed line; getReader().getString() is the line without its leading "/". */
    public ParseResults<CommandSourceStack> getParseResults() {
        return parse;
    }

}
