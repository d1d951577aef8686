/*
 * Data holder for a chat message with its text, sender name and key. The no-argument constructor
 * and the setters fill it field by field, while the two-argument constructor leaves the key null.
 */
package com.solsaren.tennessee;

public class Message {

    private   String Message;
    private   String Name;
    /**
     * Filled only through setKey, never by a constructor.
     */
    private   String Key;

    public Message(){

    }

    public Message(String message,String name) {
        this.Message = message;
        this.Name = name;
    }


    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        this.Message = message;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }


    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    @Override
    public String toString() {
        return "Message{" +
                "Message='" + Message + '\'' +
                ", Name='" + Name + '\'' +
                ", key='" + Key + '\'' +
                '}';
    }
}
