/*
 * Empty event type that carries no data.
 */
package net.telvonix.yygk.ui.approval;

public class FlowSubmitEvent {
}
