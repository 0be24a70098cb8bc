/*
 * Holds a list of vote options, each with an Id, a NewId, VoteTxt text, a VoteType code and a
 * VoteCount.
 */
package net.dalravo.mobile.ui.bean;

import java.util.List;

public class NewVoteInfoList {

    /**
     * The field is public as well as exposed through getData and setData, so callers may bypass
     * the accessors. Both paths act on the same field.
     */
    public List<NewVoteInfo> data;

    public List<NewVoteInfo> getData() {
        return data;
    }

    public void setData(List<NewVoteInfo> data) {
        this.data = data;
    }

    public static class NewVoteInfo {
        public int Id;
        public int NewId;
        public String VoteTxt;
        public int VoteType;
        public int VoteCount;

        public int getId() {
            return Id;
        }

        /**
         * The parameter name differs from the field only by case, which is why the assignment
         * needs no this qualifier. The other setters here follow the same pattern.
         */
        public void setId(int id) {
            Id = id;
        }

        public int getNewId() {
            return NewId;
        }

        public void setNewId(int newId) {
            NewId = newId;
        }

        public String getVoteTxt() {
            return VoteTxt;
        }

        public void setVoteTxt(String voteTxt) {
            VoteTxt = voteTxt;
        }

        public int getVoteType() {
            return VoteType;
        }

        public void setVoteType(int voteType) {
            VoteType = voteType;
        }

        public int getVoteCount() {
            return VoteCount;
        }

        public void setVoteCount(int voteCount) {
            VoteCount = voteCount;
        }
    }


}
